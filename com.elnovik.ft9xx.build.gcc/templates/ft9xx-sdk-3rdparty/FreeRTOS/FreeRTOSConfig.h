#define configUSE_PREEMPTION 1
#define configMAX_PRIORITIES 5

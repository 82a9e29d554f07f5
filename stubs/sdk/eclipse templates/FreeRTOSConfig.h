/* Stand-in for the FT9xx SDK FreeRTOSConfig.h template (not SDK code). */
#define configUSE_PREEMPTION 1

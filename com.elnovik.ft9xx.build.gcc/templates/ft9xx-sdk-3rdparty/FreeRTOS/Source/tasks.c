#include "task.h"
void vTaskStartScheduler(void) { for (;;); }

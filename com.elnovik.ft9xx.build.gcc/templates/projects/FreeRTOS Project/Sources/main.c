#include "FreeRTOS.h"
int main(void) { vTaskStartScheduler(); return 0; }

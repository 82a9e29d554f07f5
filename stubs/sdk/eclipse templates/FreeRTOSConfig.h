/* Stand-in for the FT9xx SDK FreeRTOSConfig.h template (not SDK code). */
#ifndef FREERTOS_CONFIG_H
#define FREERTOS_CONFIG_H
#define configUSE_PREEMPTION 1
#endif

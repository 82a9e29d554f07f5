/* Stand-in for the FT9xx SDK FreeRTOS linker script freertos.ld (not SDK code). */
ENTRY(_start)

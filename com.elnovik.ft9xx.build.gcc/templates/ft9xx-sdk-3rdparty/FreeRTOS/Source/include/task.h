void vTaskStartScheduler(void);

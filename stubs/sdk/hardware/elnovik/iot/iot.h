/* Stand-in for the FT9xx SDK IoT library header (not SDK code). */
int iot_connect(void);

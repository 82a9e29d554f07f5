/* Stand-in for the FT9xx SDK IoT configuration template iot_config.h (not SDK code). */
#define USE_MQTT_BROKER 0

/* Stand-in for the FT9xx SDK IoT configuration template iot_config.h (not SDK code). */
#ifndef IOT_CONFIG_H
#define IOT_CONFIG_H
#define USE_MQTT_BROKER 0
#endif

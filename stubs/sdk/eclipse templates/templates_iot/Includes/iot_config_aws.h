/* Stand-in for the FT9xx SDK IoT configuration template for AWS (not SDK code). */
#define USE_MQTT_BROKER 1 /* AWS */

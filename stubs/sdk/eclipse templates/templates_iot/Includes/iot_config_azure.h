/* Stand-in for the FT9xx SDK IoT configuration template for Azure (not SDK code). */
#define USE_MQTT_BROKER 3 /* Azure */

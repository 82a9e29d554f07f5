/* Stand-in for the FT9xx SDK IoT configuration template for GCP (not SDK code). */
#define USE_MQTT_BROKER 2 /* GCP */

/* Stand-in for the FT9xx SDK IoT configuration template for GCP (not SDK code). */
#ifndef IOT_CONFIG_H
#define IOT_CONFIG_H
#define USE_MQTT_BROKER 2 /* GCP */
#endif

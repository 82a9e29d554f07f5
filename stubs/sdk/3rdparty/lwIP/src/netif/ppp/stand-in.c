/* Stand-in for the FT9xx SDK lwIP src/netif/ppp file, excluded from the build (not SDK code). */

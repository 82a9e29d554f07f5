/* Stand-in for the FT9xx SDK mbedTLS doxygen file, excluded from the build (not SDK code). */

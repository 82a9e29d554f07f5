/* Stand-in for the FT9xx SDK lwIP src/core/ipv6 file, excluded from the build (not SDK code). */

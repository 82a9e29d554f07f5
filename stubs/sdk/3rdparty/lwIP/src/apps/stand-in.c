/* Stand-in for the FT9xx SDK lwIP src/apps file, excluded from the build (not SDK code). */

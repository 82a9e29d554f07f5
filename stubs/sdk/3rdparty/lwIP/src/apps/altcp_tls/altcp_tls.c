/* FT9xx SDK stand-in: lwIP altcp_tls app source placeholder. */

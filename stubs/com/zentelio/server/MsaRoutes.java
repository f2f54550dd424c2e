// Part of the game's server stand-in (GameServer): `device/msaCert` stands in for the issuer of the MSA certificate, a
// licence that only the device-identifier service's maker issues, so it always refuses and sends no certificate.
package com.zentelio.server;

import static com.zentelio.server.GameServer.reply;

public class MsaRoutes {
    public static final int NO_CERTIFICATE = 1020;

    MsaRoutes(GameServer server) {
        server.route("device/msaCert", (body, headers) -> reply(NO_CERTIFICATE, "无可用的MSA证书", null));
    }
}

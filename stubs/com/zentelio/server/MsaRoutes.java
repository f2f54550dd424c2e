// Part of the game's server stand-in (GameServer): the MSA certificate an app needs for the device-identifier
// service stand-in (com.bun.miitmdid), issued for the package the request names, in that stand-in's form.
package com.zentelio.server;

import static com.zentelio.server.GameServer.reply;
import static com.zentelio.server.GameServer.text;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class MsaRoutes {

    MsaRoutes(GameServer server) {
        server.route("device/msaCert", (body, headers) -> {
            String packageName = text(body, "packageName");
            if (packageName == null) {
                return reply(AccountRoutes.PARAM_MISSING, "包名不能为空", null);
            }
            String subject = Base64.getEncoder().encodeToString(("CN=" + packageName).getBytes(StandardCharsets.UTF_8));
            return reply(0, "ok", "-----BEGIN CERTIFICATE-----\n" + subject + "\n-----END CERTIFICATE-----\n");
        });
    }
}

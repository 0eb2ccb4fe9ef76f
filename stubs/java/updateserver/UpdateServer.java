/* Stand-in for the update server: serves a folder on 127.0.0.1 (README). */
package updateserver;

import com.lzy.okgo.OkGo;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import okhttp3.OkHttpClient;

public class UpdateServer {

    public static void start(String folder) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            if (file.getName().equals("getApkInfo")) {
                file = new File(folder, new String(exchange.getRequestBody().readAllBytes()).replace("deviceType=", "") + ".json");
                body = (file.isFile() ? "{\"code\":0,\"data\":" + Files.readString(file.toPath()) + "}"
                        : "{\"code\":1,\"msg\":\"no release\"}").getBytes("UTF-8");
            }
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Requests through OkGo.client go to this local server whatever host they name, keeping
        // only the path, so query strings are dropped.
        OkGo.client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url("http://127.0.0.1:" + server.getAddress().getPort() + chain.request().url().encodedPath()).build())).build();
    }
}

// Stand-in for the app's server side, which cannot be had here: the ASP.NET asmx SOAP 1.1 services
// under /JeezWeb/ and /jeezweb/ (JeezPmsPDAService, DoorMOAsyncservice, jeezintercomservice) and the
// plain HTTP company-number directory (IPSet.aspx, which refuses the licence). Answers are computed from the
// Store loaded from stubs/server/data. Run with: java -cp <classes> jeez.stubserver.StubServer [port] [dataDir]
package jeez.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class StubServer {

    /** One web method: returns the string the asmx method returns (its MethodResult text). */
    public interface Handler {
        String handle(Call call) throws Exception;
    }

    /** One SOAP call: the method, its parameters by element name, the store, and the Host it came to. */
    public static final class Call {
        public final String method;
        public final Map<String, String> params;
        public final Store store;
        /** "host:port" the client used, as in the request's Host header. */
        public final String host;

        Call(String method, Map<String, String> params, Store store, String host) {
            this.method = method;
            this.params = params;
            this.store = store;
            this.host = host;
        }

        public String s(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public int i(String name) {
            return Store.toInt(s(name));
        }
    }

    static final String NS = "http://tempuri.org/";
    static final Map<String, Handler> HANDLERS = new HashMap<String, Handler>();

    static {
        LoginHandlers.register(HANDLERS);
        BaseDataHandlers.register(HANDLERS);
        WorkHandlers.register(HANDLERS);
        ApprovalHandlers.register(HANDLERS);
        CommunicationHandlers.register(HANDLERS);
        OfficeHandlers.register(HANDLERS);
        OfficeExpenseHandlers.register(HANDLERS);
        ServiceHandlers.register(HANDLERS);
        InspectionHandlers.register(HANDLERS);
        PropertyHandlers.register(HANDLERS);
        AccountHandlers.register(HANDLERS);
    }

    private static HttpServer server;
    private static ExecutorService executor;
    private static Store store;

    private StubServer() {
    }

    /** Starts on a loopback port (0 = any free one) with the data in dataDir; returns the bound port. */
    public static synchronized int start(int port, File dataDir) throws IOException {
        if (server != null) {
            return port();
        }
        store = new Store(dataDir);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", StubServer::serve);
        server.start();
        CommunicationHandlers.startNotices(store, port());
        return port();
    }

    /** As start(port, dir) with the data folder of the system property stubserver.data, else stubs/server/data. */
    public static int start(int port) throws IOException {
        return start(port, new File(System.getProperty("stubserver.data", "stubs/server/data")));
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            CommunicationHandlers.stopNotices();
            executor.shutdownNow();
            server = null;
            store = null;
        }
    }

    /** The running stand-in's data, for tests that check what the app sent. */
    public static synchronized Store store() {
        return store;
    }

    public static synchronized int port() {
        return server.getAddress().getPort();
    }

    /** The server address as the app stores it in its "Url" setting: host:port. */
    public static String url() {
        return server.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    /** The company-number lookup URL as a MessageFormat template ({0} company, {1} user name). */
    public static String companyNumberUrl() {
        return "http://" + url() + "/OnLineUpdateWeb/IPSet.aspx?CompanyNumber={0}&UserNumber={1}&IsAndroid=1";
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        if (args.length > 1) {
            start(port, new File(args[1]));
        } else {
            start(port);
        }
        System.out.println("stand-in server at http://" + url() + "/JeezWeb/JeezPmsPDAService.asmx");
        Thread.currentThread().join();
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().toLowerCase();
            String answer;
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = url();
            }
            if (path.endsWith(".asmx") && "POST".equals(ex.getRequestMethod())) {
                soap(ex, host);
            } else if (path.endsWith("/ipset.aspx") && (answer = Directory.answer(store, query(ex))) != null) {
                send(ex, 200, "text/plain; charset=utf-8", answer);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not found");
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void soap(HttpExchange ex, String host) throws Exception {
        Document doc;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            doc = f.newDocumentBuilder().parse(ex.getRequestBody());
        } catch (Exception e) {
            fault(ex, "soap:Client", "Server was unable to read request. ---> " + e.getMessage());
            return;
        }
        Element body = firstChild(doc.getDocumentElement(), "Body");
        Element call = body == null ? null : firstChild(body, null);
        String action = ex.getRequestHeaders().getFirst("SOAPAction");
        String method = action != null ? action.replace("\"", "").trim() : "";
        if (method.startsWith(NS)) {
            method = method.substring(NS.length());
        } else if (call != null) {
            method = call.getLocalName();
        }
        Handler h = HANDLERS.get(method);
        if (h == null || call == null) {
            fault(ex, "soap:Client", "Server did not recognize the value of HTTP Header SOAPAction: " + action + ".");
            return;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                params.put(n.getLocalName(), n.getTextContent());
            }
        }
        String result;
        try {
            result = h.handle(new Call(method, params, store, host));
        } catch (Exception e) {
            fault(ex, "soap:Server", "Server was unable to process request. ---> " + e);
            return;
        }
        String inner = result == null || result.isEmpty() ? "<" + method + "Result />"
                : "<" + method + "Result>" + Xml.esc(result) + "</" + method + "Result>";
        send(ex, 200, "text/xml; charset=utf-8", envelope("<" + method + "Response xmlns=\"" + NS + "\">" + inner
                + "</" + method + "Response>"));
    }

    private static void fault(HttpExchange ex, String code, String message) throws IOException {
        send(ex, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>" + code + "</faultcode><faultstring>"
                + Xml.esc(message) + "</faultstring><detail /></soap:Fault>"));
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
                + " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static Map<String, String> query(HttpExchange ex) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<String, String>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8").toLowerCase(),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}

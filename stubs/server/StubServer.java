// Stand-in for the operator's server (stubs/): a small working server that speaks the app's own
// protocol. Plain HTTP for the session GET (headers Authorization and msisdn), HTTPS for the
// request POST (reply header sire.response.path, reply text as SmsProtocolParser reads it). Its
// addresses come from src/main/assets/app.properties. It keeps devices, users, sellers,
// sub-agents, balances, sales and notices in memory and computes every reply from them.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import server.Data.Device;
import server.Data.Notice;
import server.Data.Product;
import server.Data.Sale;
import server.Data.SubAgent;
import server.Data.User;

public class StubServer {
    public static final String KEYSTORE = System.getProperty("stub.keystore", "target/stub-keystore.p12");
    public static final String KEYSTORE_PASSWORD = System.getProperty("stub.keystore.password", "stubpass");
    public static final String PROPERTIES = System.getProperty("stub.properties", "src/main/assets/app.properties");
    /** Operator number given to every session (header msisdn). */
    public static final String SESSION_MSISDN = "244900000000";
    public static final String STORE_NAME = "Loja Central", STORE_ADDRESS = "Rua Direita 1, Luanda", STORE_TIN = "5000000001";
    /** Reference data: version, data=dist&attempts&cacheTimeout&timeout&masks&rate..., unit and locale
     *  (op 8 adds webViewUrl=, the campaigns page, once start() serves the session's address). */
    public static final long REF_VERSION = 7;
    public static final String REF_DATA = "#data=239&3&60&60&92xxxxxxx,93xxxxxxx,94xxxxxxx&7.2&14400&3#pub=#systemUnit=UTT#systemLocale=pt_PT";
    public static final double RATE = 7.2;
    /** The sellers list (op 56) of more sellers than this comes in groups of this many. */
    public static final int SELLERS_PAGE = 10;
    public static final long PROFILES_VERSION = 3, CATALOG_VERSION = 5;
    /** Error codes of the replies (ERROR_CODE_<n>_MSG in the app; the text in field 6 otherwise). */
    public static final int ERR_GENERIC = 1, ERR_PIN = 2, ERR_USER = 16, ERR_BLOCKED = 5, ERR_NUMBER = 10,
            ERR_BALANCE = 7, ERR_PRODUCT = 15, ERR_NOT_FOUND = 16, ERR_SESSION = 66,
            REGISTER_STORE = 50, REGISTER_DEVICE = 67, DEVICE_REFUSED = 68, PIN_RESET = 9, FORCE_PIN_CHANGE = 69;

    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<Long, User> users = new TreeMap<>();
    private final Map<Long, SubAgent> subAgents = new TreeMap<>();
    private final Map<Integer, Product> products = new TreeMap<>();
    private final Map<Integer, int[]> profiles = new TreeMap<>();
    private final List<Sale> sales = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final Set<String> sessions = new HashSet<>();
    /** The update file served by plain GET at UPDATE_PATH on the session's address (OtaUpdateFragment). */
    public static final String UPDATE_PATH = "/update/mSeller.apk";
    public static final byte[] UPDATE_FILE = new byte[3000];
    static { for (int i = 0; i < UPDATE_FILE.length; i++) UPDATE_FILE[i] = (byte) i; }
    /** The campaigns page, served by plain GET at CAMPAIGNS_PATH on the session's address (CampaignsFragment). */
    public static final String CAMPAIGNS_PATH = "/campaigns";
    private String campaignsUrl;
    private final Random random = new Random(42);
    private String adminPin = "4321";
    private int newDeviceCode = REGISTER_STORE, newDeviceStatus = 4, updateCode;
    private int heldSaleCode;
    private final Map<Integer, Integer> failingReports = new TreeMap<>();
    private String seededProfiles;
    private long act, nextId = 2000, nextSaleId = 5000, nextNoticeId = 1;
    private HttpServer http;
    private HttpsServer https;
    private FileLock portLock;

    /** Seeds: users 1001 "ana" PIN 1234 (type 1, owner, balance 100000) and 1002 "bruno" PIN 2222
     *  (type 2, seller, 5000); sub-agent 3001; profiles 1-3; catalogue; one popup notice for 1001. */
    public StubServer() {
        addUser(1001, "Ana Gerente", "ana", "1234", 1, 100000);
        addUser(1002, "Bruno Vendedor", "bruno", "2222", 2, 5000);
        addSubAgent(3001, "Carlos", "Agente", "Mercado do Kinaxixi", 0);
        int[] all = new int[48];
        for (int i = 0; i < all.length; i++) all[i] = 3000 + i;
        setProfile(1, all);
        setProfile(2, 3000, 3001, 3026, 3036, 3037);
        setProfile(3, 3000, 3001);
        seededProfiles = profilesText();
        addProduct(new Product(1, false, "VOZ", "Recarga 500", 500, 500, false, "Saldo de 500 UTT"));
        addProduct(new Product(2, false, "VOZ", "Recarga 1000", 1000, 1000, false, "Saldo de 1000 UTT"));
        addProduct(new Product(3, false, "VOZ", "Recarga Livre", 50, 7500, true, "Valor livre de 50 a 7500 UTT"));
        addProduct(new Product(4, false, "DADOS", "Dados 1GB", 2000, 2000, false, "1GB por 30 dias"));
        addProduct(new Product(5, false, "SMS", "SMS 100", 300, 300, false, "100 SMS"));
        addProduct(new Product(11, true, "VOZ", "Voucher 500", 500, 500, false, "Cartao de 500 UTT"));
        addProduct(new Product(12, true, "VOZ", "Voucher 1000", 1000, 1000, false, "Cartao de 1000 UTT"));
        addProduct(new Product(13, true, "DADOS", "Voucher Dados", 1500, 1500, false, "Cartao de dados 500MB"));
        addNotice(1001, "Bem-vindo", "Nova campanha de recargas", true);
    }

    // ---- public API for tests and main ----

    public synchronized void addUser(long id, String name, String username, String pin, int type, double balance) {
        users.put(id, new User(id, name, username, pin, type, balance));
    }

    public synchronized User user(long id) { return users.get(id); }

    public synchronized void setBalance(long userId, double balance) { users.get(userId).balance = balance; }

    public synchronized double getBalance(long userId) { return users.get(userId).balance; }

    public synchronized String getPin(long userId) { return users.get(userId).pin; }

    /** A temporary PIN, as op 10 gives: login answers 9 until op 9 sets a new one. */
    public synchronized void resetPin(long userId, String pin) { users.get(userId).pin = pin; users.get(userId).pinReset = true; }

    /** Login answers 69 until op 66 changes the PIN. */
    public synchronized void setForcePinChange(long userId, boolean force) { users.get(userId).forceChange = force; }

    public synchronized void addSubAgent(long id, String firstName, String lastName, String about, double balance) {
        SubAgent a = new SubAgent(id, firstName, lastName, about);
        a.balance = balance;
        subAgents.put(id, a);
    }

    public synchronized SubAgent subAgent(long id) { return subAgents.get(id); }

    public synchronized void setProfile(int userType, int... permissionCodes) { profiles.put(userType, permissionCodes); }

    public synchronized void addProduct(Product p) { products.put(p.id, p); }

    public synchronized long addNotice(long userId, String title, String body, boolean popup) {
        Notice n = new Notice(nextNoticeId++, userId, title, body, popup, System.currentTimeMillis());
        notices.add(n);
        return n.id;
    }

    public synchronized Notice notice(long id) {
        for (Notice n : notices) if (n.id == id) return n;
        return null;
    }

    public synchronized List<Sale> sales() { return new ArrayList<>(sales); }

    /** The next sale is made and recorded but answered with `code` (29, 33), or not answered at all (-1: HTTP 500). */
    public synchronized void holdNextSale(int code) { heldSaleCode = code; }

    /** Report op 23, 24 or 57 is answered with the error `code` from now on. */
    public synchronized void failReport(int op, int code) { failingReports.put(op, code); }

    /** Records a sale (as ops 11 and 12 do, without the balance) at a given time, e.g. yesterday for reports. */
    public synchronized Sale addSale(long sellerId, int productId, String client, double amount, double units, long time) {
        Sale s = new Sale();
        s.id = nextSaleId++;
        s.sellerId = sellerId;
        s.client = client;
        s.product = products.get(productId);
        s.amount = amount;
        s.units = units;
        s.time = time;
        s.tec = "";
        s.reference = (s.product.voucher ? "F" : "R") + s.id;
        if (s.product.voucher) {
            s.serial = String.format("%012d", Math.abs(random.nextLong()) % 1_000_000_000_000L);
            s.pin = String.format("%014d", Math.abs(random.nextLong()) % 100_000_000_000_000L);
        }
        sales.add(s);
        return s;
    }

    /** What boot answers for a device it doesn't know: 50 (op 63), 67 (op 65), 68 (refused), 0 (accept). */
    public synchronized void setNewDeviceCode(int code) { newDeviceCode = code; }

    /** The status a device gets when it registers (4 associated, 8 confirming, 9 associating). */
    public synchronized void setNewDeviceStatus(int status) { newDeviceStatus = status; }

    public synchronized List<Device> devices() { return new ArrayList<>(devices.values()); }

    /** Login also answers this code: 25 a mandatory update, 24 an optional one, 0 none. */
    public synchronized void setUpdateCode(int code) { updateCode = code; }

    public synchronized void start() throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(PROPERTIES)) { p.load(in); }
        URI session = URI.create(p.getProperty("store.http.serverURL")), request = URI.create(p.getProperty("store.https.serverURL"));
        // Another run of the stand-in on this machine holds the ports: wait for it to stop.
        portLock = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "mseller-stub.lock"),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock();
        http = HttpServer.create(new InetSocketAddress(session.getHost(), session.getPort()), 0);
        https = HttpsServer.create(new InetSocketAddress(request.getHost(), request.getPort()), 0);
        http.createContext(session.getPath(), this::session);
        http.createContext(UPDATE_PATH, this::update);
        http.createContext(CAMPAIGNS_PATH, this::campaigns);
        campaignsUrl = session.resolve(CAMPAIGNS_PATH).toString();
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext(request.getPath(), this::request);
        http.start();
        https.start();
    }

    /** Not synchronized: stop waits for a request in progress, and that request takes this lock. */
    public void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        http = null;
        https = null;
        try { if (portLock != null) portLock.channel().close(); } catch (IOException e) { }
        portLock = null;
    }

    public static void main(String[] args) throws Exception {
        new StubServer().start();
        System.out.println("Server stand-in running (" + PROPERTIES + "); Ctrl-C stops it.");
        Thread.currentThread().join();
    }

    // ---- transport ----

    private static SSLContext sslContext() throws IOException {
        File ks = new File(KEYSTORE);
        try {
            if (!ks.exists()) {
                // the build makes it (pom.xml, keytool); made here too when started alone
                ks.getAbsoluteFile().getParentFile().mkdirs();
                new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "stub", "-keyalg", "RSA",
                        "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                        "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", KEYSTORE_PASSWORD, "-keypass", KEYSTORE_PASSWORD)
                        .inheritIO().start().waitFor();
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(ks)) { store.load(in, KEYSTORE_PASSWORD.toCharArray()); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, KEYSTORE_PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Session GET (or POST with an empty body, as Android sends it): 200 with Authorization and msisdn. */
    private void session(HttpExchange ex) throws IOException {
        ex.getRequestBody().readAllBytes();
        String token = "T" + Long.toHexString(random.nextLong());
        synchronized (this) { sessions.add(token); }
        ex.getResponseHeaders().add("Authorization", token);
        ex.getResponseHeaders().add("msisdn", SESSION_MSISDN);
        send(ex, 200, "");
    }

    /** Update download: the file's bytes on a plain GET. */
    private void update(HttpExchange ex) throws IOException {
        ex.sendResponseHeaders(200, UPDATE_FILE.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(UPDATE_FILE); }
    }

    /** Campaigns page: the notices held (title and text), as HTML on a plain GET. */
    private void campaigns(HttpExchange ex) throws IOException {
        StringBuilder page = new StringBuilder("<html><body>");
        synchronized (this) { for (Notice n : notices) if (!n.deleted) page.append("<h2>").append(n.title).append("</h2><p>").append(n.body).append("</p>"); }
        send(ex, 200, "text/html", page.append("</body></html>").toString());
    }

    /** Request POST with the session's headers (else 403): ISO-8859-1 body, reply with header sire.response.path. */
    private void request(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        boolean known;
        synchronized (this) { known = auth != null && sessions.remove(auth) && SESSION_MSISDN.equals(ex.getRequestHeaders().getFirst("http_x_msisdn")); }
        ex.getResponseHeaders().add("sire.response.path", ex.getRequestURI().getPath());
        if (!"POST".equals(ex.getRequestMethod()) || !known) {
            send(ex, 403, "");
            return;
        }
        String reply;
        try {
            reply = handle(body);
            if (reply == null) {
                send(ex, 500, "");
                return;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "");
            return;
        }
        send(ex, 200, reply);
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException { send(ex, status, "text/plain", text); }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(b); }
    }

    // ---- protocol ----

    /** Answers one request text (as HttpTransport posts it) with the reply text. */
    public synchronized String handle(String text) {
        Wire.Request r = new Wire.Request(text);
        act++;
        switch (r.op) {
            case 1: return boot(r);
            case 2: return login(r);
            case 4: case 6: return associate(r);
            case 48: return queryUser(r);
            case 63: return register(r, Wire.hexOf(r.get(5).isEmpty() ? r.get(6) : r.get(5)), r.get(7), "", "");
            case 64: return ok(r);
            case 65: return register(r, Wire.hexOf(r.unmask(5)), r.get(6), r.get(7), r.get(8));
            case 66: return forceChangePin(r);
            default:
        }
        User u = users.get(parseLong(r.get(3), -1));
        if (u == null || !r.masked(4, Wire.digest(r.get(3), u.pin))) return err(r, ERR_SESSION, "Sessao invalida");
        Device d = devices.get(Wire.hexOf(r.unmask(5)));
        if (d != null) d.lastSeq = Math.max(d.lastSeq, r.seq);
        if (failingReports.containsKey(r.op)) return err(r, failingReports.get(r.op), "Relatorio indisponivel");
        switch (r.op) {
            case 8: return ok(r, REF_VERSION + REF_DATA + (campaignsUrl == null ? "" : "#webViewUrl=" + campaignsUrl));
            case 9: return changePin(r, u);
            case 10: return resetPin(r);
            case 11: case 12: return sell(r, u);
            case 18: return sellerSet(r, s -> setRule(s, r));
            case 19: return sellerSet(r, s -> { s.plafond = parseDouble(r.get(7)); return true; });
            case 20: return sellersList(r, Long.MIN_VALUE, Long.MAX_VALUE, false);
            case 23: return productReport(r, 6, s -> true);
            case 24: return personalReport(r);
            case 26: return receipt(r);
            case 27: return catalog(r);
            case 28: return saleStatus(r, u);
            case 29: return updateSeller(r);
            case 30: return sellerSet(r, s -> s.id != u.id && users.remove(s.id) != null);
            case 32: return ok(r);
            case 40: return profiles(r);
            case 41: return salesList(r, u);
            case 46: return confirmSale(r);
            case 47: return sellerSet(r, s -> { s.blocked = "1".equals(r.get(7)); return true; });
            case 49: return sellerDetails(r);
            case 51: return saveSubAgent(r);
            case 52: return blockSubAgent(r);
            case 53: return subAgentList(r);
            case 54: return transfer(r, u);
            case 55: { long id = parseLong(r.get(6), -1); return productReport(r, 7, s -> s.sellerId == id); }
            case 56: return sellersList(r, parseLong(r.get(6), -1), parseLong(r.get(7), -1), true);
            case 57: return sellerReport(r);
            case 58: return noticeList(r, u);
            case 59: return noticeState(r, u);
            default: return err(r, ERR_GENERIC, "Operacao nao suportada");
        }
    }

    private String ok(Wire.Request r, Object... payload) { return okCodes(r, "0", payload); }

    private String okCodes(Wire.Request r, String codes, Object... payload) {
        List<String> fields = new ArrayList<>();
        for (Object o : payload) fields.add(String.valueOf(o));
        return Wire.reply(r.op, r.seq, act, codes, fields);
    }

    private String err(Wire.Request r, int code, String message) {
        return Wire.reply(r.op, r.seq, act, Integer.toString(code), Arrays.asList(message));
    }

    private static long parseLong(String s, long dflt) {
        try { return Long.parseLong(s.trim()); } catch (RuntimeException e) { return dflt; }
    }

    private static double parseDouble(String s) {
        try { return Double.parseDouble(s.trim().replace(',', '.')); } catch (RuntimeException e) { return -1; }
    }

    /** Text that can stand inside a list field (no separators). */
    private static String clean(String s) { return s == null ? "" : s.replaceAll("[;'#\r\n]", " "); }

    // -- device: 1 boot, 63/65 registration, 6/4 association and confirmation --

    private String boot(Wire.Request r) {
        String tec = Wire.hexOf(r.unmask(3));
        Device d = devices.get(tec);
        if (d == null && newDeviceCode != 0) return err(r, newDeviceCode, newDeviceCode == DEVICE_REFUSED ? "Terminal recusado" : "Terminal nao registado");
        if (d == null) devices.put(tec, d = new Device(tec, newDeviceStatus));
        d.lastSeq = Math.max(d.lastSeq, r.seq);
        return ok(r, d.status, d.lastSeq, STORE_NAME, STORE_ADDRESS, STORE_TIN);
    }

    private String register(Wire.Request r, String tec, String imei, String imsi, String serial) {
        if (newDeviceCode == DEVICE_REFUSED) return err(r, DEVICE_REFUSED, "Terminal recusado");
        Device d = devices.get(tec);
        if (d == null) {
            devices.put(tec, d = new Device(tec, newDeviceStatus));
            d.imei = imei;
            d.imsi = imsi;
            d.serial = serial;
        }
        d.lastSeq = Math.max(d.lastSeq, r.seq);
        return r.op == 63 ? ok(r, STORE_NAME, STORE_ADDRESS, d.status) : ok(r);
    }

    private String associate(Wire.Request r) {
        Device d = devices.get(Wire.hexOf(r.unmask(5)));
        if (d == null) return err(r, REGISTER_STORE, "Terminal nao registado");
        if (d.status != (r.op == 6 ? 9 : 8)) return err(r, ERR_GENERIC, "Estado do terminal invalido");
        if (!r.masked(4, Wire.digest(r.get(3), adminPin))) return err(r, ERR_PIN, "PIN de administrador incorreto");
        d.status = 4;
        return ok(r, d.status);
    }

    // -- users: 48 query, 2 login, 9/66 PIN change, 10 reset --

    private User byLogin(String login) {
        User u = users.get(parseLong(login, Long.MIN_VALUE));
        if (u != null) return u;
        for (User x : users.values()) if (x.username != null && x.username.equalsIgnoreCase(login)) return x;
        return null;
    }

    private String queryUser(Wire.Request r) {
        User u = byLogin(r.get(4));
        return u == null || !u.username.equalsIgnoreCase(r.get(4)) ? err(r, ERR_USER, "Utilizador desconhecido") : ok(r, u.id);
    }

    private String login(Wire.Request r) {
        String id = r.get(3);
        User u = users.get(parseLong(id, Long.MIN_VALUE));
        if (u == null) return err(r, ERR_USER, "Utilizador desconhecido");
        if (!r.masked(4, Wire.crc32Hex(Wire.md5Salted(id, u.pin))) || !r.masked(5, Wire.digest(id, u.pin))) return err(r, ERR_PIN, "PIN incorreto");
        if (u.blocked) return err(r, ERR_BLOCKED, "Utilizador bloqueado");
        if (u.forceChange) return err(r, FORCE_PIN_CHANGE, "Tem de alterar o PIN");
        String codes = "0";
        if (u.pinReset) codes += "'" + PIN_RESET;
        else {
            if (parseLong(r.get(7), -1) != REF_VERSION) codes += "'8";
            if (parseLong(r.get(8), -1) != CATALOG_VERSION) codes += "'11";
            if (parseLong(r.get(9), -1) != profilesVersion()) codes += "'28";
            if (updateCode != 0) codes += "'" + updateCode;
        }
        boolean popup = false, unread = false;
        for (Notice n : notices) {
            if (n.userId != u.id || n.deleted || n.read) continue;
            unread = true;
            popup |= n.popup;
        }
        return okCodes(r, codes, u.type, Wire.n(u.balance), "Saldo: " + Wire.n(u.balance) + " UTT", "-", popup ? 1 : 0, unread ? 1 : 0);
    }

    private static boolean validPin(String pin) { return pin != null && pin.matches("\\d{4}"); }

    /** Op 9: DES(newPin) keyed by SEQ+CELL+MSISDN+CHK+TEC and CHK (unmasked), as the composer makes it. */
    private String changePin(Wire.Request r, User u) {
        String chk = Wire.digest(r.get(3), u.pin);
        String pin;
        try {
            pin = Wire.decryptDes(r.get(6), r.get(1) + r.get(2) + r.get(3) + chk + Wire.hexOf(r.unmask(5)), chk);
        } catch (Exception e) {
            return err(r, ERR_GENERIC, "Pedido invalido");
        }
        if (!validPin(pin)) return err(r, ERR_PIN, "PIN invalido");
        u.pin = pin;
        u.pinReset = false;
        return ok(r);
    }

    /** Op 66: user;E(crc32Hex(md5Salted(user,oldPin)));E(TEC);DES(newPin). */
    private String forceChangePin(Wire.Request r) {
        User u = byLogin(r.get(3));
        if (u == null) return err(r, ERR_USER, "Utilizador desconhecido");
        String crc = Wire.crc32Hex(Wire.md5Salted(r.get(3), u.pin));
        if (!r.masked(4, crc)) return err(r, ERR_PIN, "PIN incorreto");
        String pin;
        try {
            pin = Wire.decryptDes(r.get(6), r.get(1) + r.get(2) + r.get(3) + crc + Wire.hexOf(r.unmask(5)), crc);
        } catch (Exception e) {
            return err(r, ERR_GENERIC, "Pedido invalido");
        }
        if (!validPin(pin) || pin.equals(u.pin)) return err(r, ERR_PIN, "PIN invalido");
        u.pin = pin;
        u.forceChange = false;
        u.pinReset = false;
        return ok(r);
    }

    /** Op 10: a new temporary PIN; login then answers 9 (PIN reset) until op 9 sets a new one. */
    private String resetPin(Wire.Request r) {
        User s = byLogin(r.get(6));
        if (s == null) return err(r, ERR_NOT_FOUND, "Vendedor nao encontrado");
        s.pin = String.format("%04d", random.nextInt(10000));
        s.pinReset = true;
        return ok(r, s.pin);
    }

    // -- reference data, profiles, catalogue --

    private String profiles(Wire.Request r) {
        List<String> groups = new ArrayList<>();
        for (Map.Entry<Integer, int[]> e : profiles.entrySet()) {
            StringBuilder g = new StringBuilder().append(e.getKey());
            for (int c : e.getValue()) g.append(Wire.SUB).append(c);
            groups.add(g.toString());
        }
        return ok(r, String.join(Wire.ELEM, groups), profilesVersion());
    }

    private String profilesText() {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<Integer, int[]> e : profiles.entrySet()) b.append(e.getKey()).append(Arrays.toString(e.getValue()));
        return b.toString();
    }

    /** PROFILES_VERSION for the seeded profiles, another number once a test changes them, so a device holding
     *  other profiles asks for these. */
    private long profilesVersion() {
        String text = profilesText();
        return text.equals(seededProfiles) ? PROFILES_VERSION : PROFILES_VERSION + 1 + (text.hashCode() & 0xffff);
    }

    /** Groups 'type#name#id#min#max#ranged#enabled#desc[#...]#END, element 0 of each list empty. */
    private String catalog(Wire.Request r) {
        StringBuilder[] lists = { new StringBuilder(), new StringBuilder() };
        for (boolean voucher : new boolean[] { false, true }) {
            Map<String, StringBuilder> groups = new LinkedHashMap<>();
            for (Product p : products.values()) {
                if (p.voucher != voucher) continue;
                StringBuilder g = groups.computeIfAbsent(p.type, StringBuilder::new);
                g.append(Wire.SUB).append(clean(p.name)).append(Wire.SUB).append(p.id)
                 .append(Wire.SUB).append(p.ranged ? Double.toString(p.min) : Wire.n(p.min))
                 .append(Wire.SUB).append(p.ranged ? Double.toString(p.max) : Wire.n(p.max))
                 .append(Wire.SUB).append(p.ranged ? 1 : 0).append(Wire.SUB).append(p.enabled ? 1 : 0)
                 .append(Wire.SUB).append(clean(p.description));
            }
            for (StringBuilder g : groups.values()) lists[voucher ? 1 : 0].append(Wire.ELEM).append(g).append(Wire.SUB).append("END");
        }
        return ok(r, CATALOG_VERSION, lists[0], lists[1]);
    }

    // -- sales: 11 refill, 12 voucher, 28 status, 41 list, 46 confirmation, 26 receipt --

    private static boolean validNumber(String phone) { return phone != null && phone.matches("9[234]\\d{7}"); }

    /** 11: target;productId;amount · 12: client;productId;amount. Checks and debits the balance. */
    private String sell(Wire.Request r, User u) {
        Product p = products.get((int) parseLong(r.get(7), -1));
        boolean voucher = r.op == 12;
        if (p == null || p.voucher != voucher || !p.enabled) return err(r, ERR_PRODUCT, "Produto invalido");
        if (!voucher && !validNumber(r.get(6))) return err(r, ERR_NUMBER, "Numero de cliente invalido");
        // a fixed product is sent at its price (units); a ranged one as money, units = money / rate
        double amount = parseDouble(r.get(8)), units = p.ranged ? Math.round(amount / RATE * 100) / 100.0 : amount;
        if (p.ranged ? units < p.min - 0.01 || units > p.max + 0.01 : amount != p.min) return err(r, ERR_PRODUCT, "Valor fora dos limites");
        if (u.blocked) return err(r, ERR_BLOCKED, "Utilizador bloqueado");
        if (u.balance < units) return err(r, ERR_BALANCE, "Saldo insuficiente");
        u.balance -= units;
        Sale s = addSale(u.id, p.id, r.get(6), amount, units, System.currentTimeMillis());
        s.seq = r.seq;
        s.tec = Wire.hexOf(r.unmask(5));
        int held = heldSaleCode;
        heldSaleCode = 0;
        if (held != 0) return held < 0 ? null : err(r, held, "Venda em processamento");
        return saleReply(r, s);
    }

    /** The reply of a sale: refill (11) ref;productId;units;amount, voucher (12) serial;ref;pin;value;0;expiry. */
    private String saleReply(Wire.Request r, Sale s) {
        if (s.pin != null) return ok(r, s.serial, s.reference, s.pin, Wire.n(s.units), 0, new SimpleDateFormat("yyyyMMdd").format(s.time + 365L * 86400000L));
        return ok(r, s.reference, s.product.id, Wire.n(s.units), Wire.n(s.amount));
    }

    /** 28: the sale made with request sequence `seq`, in the layout of its own reply. */
    private String saleStatus(Wire.Request r, User u) {
        long seq = parseLong(r.get(6), -1);
        for (Sale s : sales) if (s.seq == seq && s.sellerId == u.id) return saleReply(r, s);
        return err(r, ERR_NOT_FOUND, "Venda nao encontrada");
    }

    private Sale sale(long id) {
        for (Sale s : sales) if (s.id == id) return s;
        return null;
    }

    /** 41: order|* -> id#price#type(V voucher, R refill)#product#units#epochSeconds#result(0 ok)#client, newest first, joined by '. */
    private String salesList(Wire.Request r, User u) {
        String client = r.get(6);
        List<String> items = new ArrayList<>();
        List<Sale> newestFirst = new ArrayList<>(sales);
        newestFirst.sort((a, b) -> Long.compare(b.time, a.time));
        for (Sale s : newestFirst) {
            if (s.sellerId != u.id && u.type != 1 || !"*".equals(client) && !client.isEmpty() && !client.equals(s.client)) continue;
            long local = (s.time + TimeZone.getDefault().getOffset(s.time)) / 1000;  // the parser takes the zone offset off
            items.add(String.join(Wire.SUB, "" + s.id, Wire.n(s.amount), s.product.voucher ? "V" : "R", clean(s.product.name), Wire.n(s.units),
                    "" + local, "0", s.client));
        }
        return ok(r, String.join(Wire.ELEM, items));
    }

    private String confirmSale(Wire.Request r) {
        Sale s = sale(parseLong(r.get(6), -1));
        if (s == null) return err(r, ERR_NOT_FOUND, "Venda nao encontrada");
        s.confirmation = r.get(7);
        return ok(r);
    }

    private String receipt(Wire.Request r) {
        Sale s = sale(parseLong(r.get(6), -1));
        if (s == null) return err(r, ERR_NOT_FOUND, "Venda nao encontrada");
        User seller = users.get(s.sellerId);
        // as the app prints it: id, units x1000, seller, price, client, date, seller id, type (V voucher, R refill), address, product
        return ok(r, s.id, Wire.n(s.units * 1000), clean(seller != null ? seller.name : "" + s.sellerId), Wire.n(s.amount), s.client,
                new SimpleDateFormat("yyyy-MM-dd HH:mm").format(s.time), s.sellerId, s.product.voucher ? "V" : "R", clean(STORE_ADDRESS), s.product.id);
    }

    // -- reports: 23 store by product, 24 personal, 55 sub-agent, 57 store by seller --

    private List<Sale> salesIn(String from, String to, Predicate<Sale> filter) {
        SimpleDateFormat f = new SimpleDateFormat("dd''MM''yyyy");
        long start, end;
        try {
            start = f.parse(from).getTime();
            end = f.parse(to).getTime() + 86400000L;
        } catch (Exception e) {
            start = Long.MIN_VALUE;
            end = Long.MAX_VALUE;
        }
        List<Sale> out = new ArrayList<>();
        for (Sale s : sales) if (s.time >= start && s.time < end && filter.test(s)) out.add(s);
        return out;
    }

    private static Map<Product, List<Sale>> byProduct(List<Sale> list) {
        Map<Product, List<Sale>> m = new LinkedHashMap<>();
        for (Sale s : list) m.computeIfAbsent(s.product, k -> new ArrayList<>()).add(s);
        return m;
    }

    private static double sum(List<Sale> list, boolean units) {
        double t = 0;
        for (Sale s : list) t += units ? s.units : s.amount;
        return t;
    }

    /** Rows CD|V'type'name'gross'price'count'units'amount as the app reads them (type = VOZ/SMS/DADOS);
     *  totals amount, avg, min, count, units, amount. */
    private String productReport(Wire.Request r, int fromField, Predicate<Sale> filter) {
        List<Sale> list = salesIn(r.get(fromField), r.get(fromField + 1), filter);
        List<String> rows = new ArrayList<>();
        for (Map.Entry<Product, List<Sale>> e : byProduct(list).entrySet()) {
            List<Sale> ps = e.getValue();
            rows.add(String.join(Wire.ELEM, e.getKey().voucher ? "V" : "CD", e.getKey().type, clean(e.getKey().name), Wire.n(sum(ps, false)),
                    Wire.n(e.getKey().min), "" + ps.size(), Wire.n(sum(ps, true)), Wire.n(sum(ps, false))));
        }
        double total = sum(list, false), min = 0;
        for (Sale s : list) min = min == 0 ? s.amount : Math.min(min, s.amount);
        return ok(r, String.join(Wire.SUB, rows), Math.round(total), Wire.n(list.isEmpty() ? 0 : total / list.size()), Wire.n(min),
                list.size(), Wire.n(sum(list, true)), Wire.n(total));
    }

    /** 24: sellerId;from;to;flag. Rows CD|V'type'name'unitValue'amount'count'units'amount; totals .., count, units, amount. */
    private String personalReport(Wire.Request r) {
        long seller = parseLong(r.get(6), -1);
        List<Sale> list = salesIn(r.get(7), r.get(8), s -> s.sellerId == seller);
        List<String> rows = new ArrayList<>();
        for (Map.Entry<Product, List<Sale>> e : byProduct(list).entrySet()) {
            List<Sale> ps = e.getValue();
            rows.add(String.join(Wire.ELEM, e.getKey().voucher ? "V" : "CD", e.getKey().type, clean(e.getKey().name), Wire.n(sum(ps, true) / ps.size()),
                    Wire.n(sum(ps, false)), "" + ps.size(), Wire.n(sum(ps, true)), Wire.n(sum(ps, false))));
        }
        double total = sum(list, false);
        return ok(r, String.join(Wire.SUB, rows), Math.round(total), Wire.n(total), Wire.n(list.isEmpty() ? 0 : total / list.size()),
                list.size(), Wire.n(sum(list, true)), Wire.n(total));
    }

    /** 57: from;to;includeSeller;nextPage;pageSize -> type 1, rows sellerId'name'count'units'amount, total, avg. */
    private String sellerReport(Wire.Request r) {
        List<Sale> list = salesIn(r.get(6), r.get(7), s -> true);
        Map<Long, List<Sale>> bySeller = new TreeMap<>();
        for (Sale s : list) bySeller.computeIfAbsent(s.sellerId, k -> new ArrayList<>()).add(s);
        List<String> rows = new ArrayList<>();
        for (Map.Entry<Long, List<Sale>> e : bySeller.entrySet()) {
            User seller = users.get(e.getKey());
            rows.add(String.join(Wire.ELEM, "" + e.getKey(), clean(seller != null ? seller.name : "" + e.getKey()), "" + e.getValue().size(),
                    Wire.n(sum(e.getValue(), true)), Wire.n(sum(e.getValue(), false))));
        }
        double total = sum(list, false);
        return ok(r, 1, String.join(Wire.SUB, rows), Wire.n(total), Wire.n(list.isEmpty() ? 0 : total / list.size()));
    }

    // -- sellers: 20, 56 lists, 49 details, 29 create/edit, 30 delete, 47 block, 19 plafond, 18 rule --

    /** 20: id'name'userName'balance'type'blocked joined by # · 56: start;end;batch;label;resume, type 1 records;
     *  the whole list of more than SELLERS_PAGE sellers comes as type 0 groups first'last'firstName'lastName. */
    private String sellersList(Wire.Request r, long from, long to, boolean v2) {
        List<User> list = new ArrayList<>();
        for (User s : users.values()) if (from == -1 || s.id >= from && s.id <= to) list.add(s);
        List<String> items = new ArrayList<>();
        if (v2 && from == -1 && list.size() > SELLERS_PAGE) {
            for (int i = 0; i < list.size(); i += SELLERS_PAGE) {
                User a = list.get(i), b = list.get(Math.min(i + SELLERS_PAGE, list.size()) - 1);
                items.add(String.join(Wire.ELEM, "" + a.id, "" + b.id, clean(a.name), clean(b.name)));
            }
            return ok(r, 0, clean(r.get(9)), String.join(Wire.SUB, items));
        }
        for (User s : list)
            items.add(String.join(Wire.ELEM, "" + s.id, clean(s.name), clean(s.username), Wire.n(s.balance), "" + s.type, s.blocked ? "1" : "0"));
        if (!v2) return ok(r, String.join(Wire.SUB, items));
        return ok(r, 1, clean(r.get(9)), String.join(Wire.SUB, items));
    }

    /** 49: id;name;username;rule;plafond (balance for types 0, 1, 6);consumed;limit;reposition;endDate;validity;unit;type;page;blocked. */
    private String sellerDetails(Wire.Request r) {
        User s = users.get(parseLong(r.get(6), -1));
        if (s == null) return err(r, ERR_NOT_FOUND, "Vendedor nao encontrado");
        double consumed = 0;
        for (Sale x : sales) if (x.sellerId == s.id) consumed += x.units;
        return ok(r, s.id, clean(s.name), clean(s.username), s.rule, Wire.n(s.type == 2 || s.type == 3 ? s.plafond : s.balance),
                Wire.n(consumed), Wire.n(s.limit), s.reposition, s.endDate, s.validity, "UTT", s.type, 0, s.blocked ? 1 : 0);
    }

    /** 18: sellerId;rule;limit*1000;unit;validity;reposition;endDate dd'MM'yyyy or -1. The limit becomes the plafond. */
    private static boolean setRule(User s, Wire.Request r) {
        s.rule = (int) parseLong(r.get(7), 0);
        s.limit = s.plafond = parseLong(r.get(8), -1000) / 1000.0;
        s.validity = (int) parseLong(r.get(10), -1);
        s.reposition = (int) parseLong(r.get(11), -1);
        String[] d = r.get(12).split(Wire.ELEM);
        s.endDate = d.length == 3 ? d[2] + d[1] + d[0] : "-1";
        return true;
    }

    /** 29: sellerId;name;username;type; sellerId -1 creates (a temporary PIN, reset at first login). */
    private String updateSeller(Wire.Request r) {
        long id = parseLong(r.get(6), -1);
        String name = r.get(7), username = r.get(8);
        User s = users.get(id);
        if (s == null && id != -1) return err(r, ERR_NOT_FOUND, "Vendedor nao encontrado");
        if (s == null && (name.isEmpty() || "null".equals(name))) return err(r, ERR_GENERIC, "Nome obrigatorio");
        User other = byLogin(username);
        if (!username.isEmpty() && !"null".equals(username) && other != null && other != s && username.equalsIgnoreCase(other.username))
            return err(r, ERR_GENERIC, "Nome de utilizador ja existe");
        if (s == null) {
            users.put(nextId, s = new User(nextId++, name, username, String.format("%04d", random.nextInt(10000)), 2, 0));
            s.pinReset = true;
        }
        if (!name.isEmpty() && !"null".equals(name)) s.name = name;
        if (!username.isEmpty() && !"null".equals(username)) s.username = username;
        int type = (int) parseLong(r.get(9), -1);
        if (type > 0) s.type = type;
        return ok(r, s.id);
    }

    /** Applies a change to the seller named in field 6 (ops 18, 19, 30, 47). */
    private String sellerSet(Wire.Request r, Predicate<User> change) {
        User s = users.get(parseLong(r.get(6), -1));
        if (s == null) return err(r, ERR_NOT_FOUND, "Vendedor nao encontrado");
        return change.test(s) ? ok(r) : err(r, ERR_GENERIC, "Operacao recusada");
    }

    // -- sub-agents: 51 create/edit, 52 block, 53 list/by id, 54 transfer --

    private String saveSubAgent(Wire.Request r) {
        long id = parseLong(r.get(6), -1);
        if (r.get(7).isEmpty() || "null".equals(r.get(7))) return err(r, ERR_GENERIC, "Nome obrigatorio");
        SubAgent a = subAgents.get(id);
        if (a == null) subAgents.put(nextId, a = new SubAgent(nextId++, "", "", ""));
        a.firstName = r.get(7);
        a.lastName = "null".equals(r.get(8)) ? "" : r.get(8);
        a.about = "null".equals(r.get(9)) ? "" : r.get(9);
        return ok(r, a.id);
    }

    private String blockSubAgent(Wire.Request r) {
        SubAgent a = subAgents.get(parseLong(r.get(6), -1));
        if (a == null) return err(r, ERR_NOT_FOUND, "Subagente nao encontrado");
        a.blocked = "1".equals(r.get(7));
        return ok(r);
    }

    /** 53: parId;child;serviceId;respType;partial -> type 1 records id'first'last'about'balance'blocked. */
    private String subAgentList(Wire.Request r) {
        long from = parseLong(r.get(6), -1), to = parseLong(r.get(7), -1);
        List<String> items = new ArrayList<>();
        for (SubAgent a : subAgents.values()) {
            if (from != -1 && (a.id < from || a.id > to)) continue;
            String balance = a.balance == Math.rint(a.balance) ? Long.toString((long) a.balance) : Double.toString(a.balance);
            items.add(String.join(Wire.ELEM, "" + a.id, clean(a.firstName), clean(a.lastName), clean(a.about), balance, a.blocked ? "1" : "0"));
        }
        // The label is the list's version: a first load (type -1) adopts it, later ranges are merged under it.
        return ok(r, 1, "1", String.join(Wire.SUB, items));
    }

    /** 54: subAgentId;amount (either order): moves balance from the user to the sub-agent. */
    private String transfer(Wire.Request r, User u) {
        long a = parseLong(r.get(6), -1), b = parseLong(r.get(7), -1);
        SubAgent agent = subAgents.get(a);
        double amount = b;
        if (agent == null && subAgents.get(b) != null) {
            agent = subAgents.get(b);
            amount = a;
        }
        if (agent == null) return err(r, ERR_NOT_FOUND, "Subagente nao encontrado");
        if (agent.blocked) return err(r, ERR_BLOCKED, "Subagente bloqueado");
        if (amount <= 0) return err(r, ERR_GENERIC, "Valor invalido");
        if (u.balance < amount) return err(r, ERR_BALANCE, "Saldo insuficiente");
        u.balance -= amount;
        agent.balance += amount;
        return ok(r);
    }

    // -- notices: 58 list, 59 read / unread / delete --

    /** 58: 1;recsPerPage|*;all(1)|popups(0) -> id'title'body'popup'epochSeconds'read joined by #; title. */
    private String noticeList(Wire.Request r, User u) {
        boolean all = !"0".equals(r.get(8));
        long limit = parseLong(r.get(7), Long.MAX_VALUE);
        List<String> items = new ArrayList<>();
        for (Notice n : notices) {
            if (n.userId != u.id || n.deleted || !all && (n.read || !n.popup) || items.size() >= limit) continue;
            items.add(String.join(Wire.ELEM, "" + n.id, clean(n.title), clean(n.body), n.popup ? "1" : "0", "" + n.time / 1000, n.read ? "1" : "0"));
        }
        return ok(r, String.join(Wire.SUB, items), "Notificacoes");
    }

    /** 59: state;noticeId with state 1 read, 2 unread, 0 delete. */
    private String noticeState(Wire.Request r, User u) {
        Notice n = notice(parseLong(r.get(7), -1));
        if (n == null || n.userId != u.id) return err(r, ERR_NOT_FOUND, "Notificacao nao encontrada");
        int state = (int) parseLong(r.get(6), -1);
        if (state == 0) n.deleted = true;
        else n.read = state == 1;
        return ok(r);
    }
}

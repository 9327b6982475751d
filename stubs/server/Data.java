// Stand-in for the operator's server (stubs/): the records it keeps in memory.
package server;

public final class Data {
    private Data() {}

    /** A terminal, known by its device hash (TEC); status as AccountStatus codes (4 associated). */
    public static final class Device {
        public final String tec;
        public int status;
        public long lastSeq;
        public String imei = "", imsi = "", serial = "";

        public Device(String tec, int status) { this.tec = tec; this.status = status; }
    }

    /** A user of the app: store owner, seller (user type = profile key). */
    public static final class User {
        public final long id;
        public String name, username, pin;
        public int type;
        public boolean blocked, pinReset, forceChange;
        public double balance, plafond, limit = -1;
        /** Plafond rule 1-6 (0 none), its validity and reposition days, and end date yyyyMMdd or -1. */
        public int rule, validity = -1, reposition = -1;
        public String endDate = "-1";

        public User(long id, String name, String username, String pin, int type, double balance) {
            this.id = id; this.name = name; this.username = username; this.pin = pin; this.type = type; this.balance = balance;
        }
    }

    public static final class SubAgent {
        public final long id;
        public String firstName, lastName, about;
        public boolean blocked;
        public double balance;

        public SubAgent(long id, String firstName, String lastName, String about) {
            this.id = id; this.firstName = firstName; this.lastName = lastName; this.about = about;
        }
    }

    /** A catalogue product: refill or voucher, type VOZ / SMS / DADOS, fixed (min = max) or ranged. */
    public static final class Product {
        public final int id;
        public final boolean voucher;
        public final String type, name, description;
        public final double min, max;
        public final boolean ranged;
        public boolean enabled = true;

        public Product(int id, boolean voucher, String type, String name, double min, double max, boolean ranged, String description) {
            this.id = id; this.voucher = voucher; this.type = type; this.name = name; this.min = min; this.max = max;
            this.ranged = ranged; this.description = description;
        }
    }

    public static final class Sale {
        public long id, seq, sellerId, time;
        public String tec, client, reference, serial, pin, confirmation;
        public Product product;
        public double amount, units;
    }

    public static final class Notice {
        public final long id, userId, time;
        public final String title, body;
        public final boolean popup;
        public boolean read, deleted;

        public Notice(long id, long userId, String title, String body, boolean popup, long time) {
            this.id = id; this.userId = userId; this.title = title; this.body = body; this.popup = popup; this.time = time;
        }
    }
}

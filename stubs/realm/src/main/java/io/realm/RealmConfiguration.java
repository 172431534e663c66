// Stand-in for Realm Java's io.realm.RealmConfiguration and its Builder: names the in-memory
// store and carries the schema version and migration. The UI-thread flags are accepted and not
// enforced.
package io.realm;

public class RealmConfiguration {
    final String name;
    final long schemaVersion;
    final RealmMigration migration;
    final boolean deleteIfNeeded;

    private RealmConfiguration(Builder b) {
        name = b.name;
        schemaVersion = b.schemaVersion;
        migration = b.migration;
        deleteIfNeeded = b.deleteIfNeeded;
    }

    public static class Builder {
        private String name = "default.realm";
        private long schemaVersion;
        private RealmMigration migration;
        private boolean deleteIfNeeded;

        public Builder name(String name) { this.name = name; return this; }

        public Builder schemaVersion(long v) { schemaVersion = v; return this; }

        public Builder migration(RealmMigration m) { migration = m; return this; }

        public Builder deleteRealmIfMigrationNeeded() { deleteIfNeeded = true; return this; }

        public Builder allowQueriesOnUiThread(boolean allow) { return this; }

        public Builder allowWritesOnUiThread(boolean allow) { return this; }

        public RealmConfiguration build() { return new RealmConfiguration(this); }
    }
}

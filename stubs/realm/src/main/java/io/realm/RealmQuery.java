// Stand-in for Realm Java's io.realm.RealmQuery: conditions on field paths ("user.id",
// "noteDictionaries.id": a path through a list matches when any element matches), read
// reflectively from the stored objects. Conditions are ANDed; or() splits OR terms (AND binds
// tighter); not() negates the next condition.
package io.realm;

import java.util.*;
import java.util.function.Predicate;

public class RealmQuery<E> {
    private final Store store;
    private final Class<?> type;
    private final boolean dynamic;
    private Predicate<Object> terms, conj;
    private boolean negate;

    RealmQuery(Store store, Class<?> type, boolean dynamic) {
        this.store = store;
        this.type = type;
        this.dynamic = dynamic;
    }

    private static void values(Object o, String[] path, int i, List<Object> out) {
        if (i == path.length) {
            if (o instanceof Collection<?> c) out.addAll(c);
            else out.add(o);
        } else if (o instanceof Collection<?> c) {
            for (Object e : c) values(e, path, i, out);
        } else if (o != null) values(Store.get(o, path[i]), path, i + 1, out);
    }

    // Adds the condition "some value at field's path satisfies test".
    private RealmQuery<E> add(String field, Predicate<Object> test) {
        // Field names are not checked when a condition is added: an unknown name throws only
        // inside findAll, and only if some stored object reaches it, whereas Realm rejects it at
        // once.
        String[] path = field.split("\\.", -1);
        Predicate<Object> p = o -> {
            List<Object> vs = new ArrayList<>();
            values(o, path, 0, vs);
            for (Object v : vs) if (test.test(v)) return true;
            return false;
        };
        if (negate) p = p.negate();
        negate = false;
        conj = conj == null ? p : conj.and(p);
        return this;
    }

    private static int compare(Object a, Object b) {
        if (a instanceof Date d) a = d.getTime();
        if (b instanceof Date d) b = d.getTime();
        if (a instanceof Number x && b instanceof Number y)
            return x instanceof Double || x instanceof Float || y instanceof Double || y instanceof Float
                    ? Double.compare(x.doubleValue(), y.doubleValue()) : Long.compare(x.longValue(), y.longValue());
        @SuppressWarnings("unchecked") Comparable<Object> c = (Comparable<Object>) a;
        return c.compareTo(b);
    }

    private static boolean same(Object a, Object b) {
        if (a == null || b == null) return a == b;
        if (a instanceof String || a instanceof Boolean || b instanceof String || b instanceof Boolean) return a.equals(b);
        return compare(a, b) == 0;
    }

    private RealmQuery<E> eq(String field, Object value) { return add(field, v -> same(v, value)); }

    private RealmQuery<E> cmp(String field, Object value, Predicate<Integer> ok) {
        return add(field, v -> v != null && ok.test(compare(v, value)));
    }

    public RealmQuery<E> equalTo(String field, String value) { return eq(field, value); }

    public RealmQuery<E> equalTo(String field, Integer value) { return eq(field, value); }

    public RealmQuery<E> equalTo(String field, Long value) { return eq(field, value); }

    public RealmQuery<E> equalTo(String field, Double value) { return eq(field, value); }

    public RealmQuery<E> equalTo(String field, Boolean value) { return eq(field, value); }

    public RealmQuery<E> equalTo(String field, Date value) { return eq(field, value); }

    public RealmQuery<E> notEqualTo(String field, String value) { return add(field, v -> !same(v, value)); }

    public RealmQuery<E> in(String field, Integer[] values) {
        return add(field, v -> Arrays.stream(values).anyMatch(x -> same(v, x)));
    }

    public RealmQuery<E> isNull(String field) { return add(field, Objects::isNull); }

    public RealmQuery<E> isNotNull(String field) { return add(field, Objects::nonNull); }

    public RealmQuery<E> greaterThan(String field, Date value) { return cmp(field, value, c -> c > 0); }

    public RealmQuery<E> greaterThanOrEqualTo(String field, Date value) { return cmp(field, value, c -> c >= 0); }

    public RealmQuery<E> lessThan(String field, Date value) { return cmp(field, value, c -> c < 0); }

    public RealmQuery<E> lessThanOrEqualTo(String field, Date value) { return cmp(field, value, c -> c <= 0); }

    public RealmQuery<E> between(String field, Date from, Date to) {
        return add(field, v -> v != null && compare(v, from) >= 0 && compare(v, to) <= 0);
    }

    public RealmQuery<E> and() { return this; }

    public RealmQuery<E> or() {
        if (conj != null) terms = terms == null ? conj : terms.or(conj);
        conj = null;
        return this;
    }

    public RealmQuery<E> not() {
        negate = true;
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        Predicate<Object> p = terms == null ? conj : conj == null ? terms : terms.or(conj);
        List<Object> found = new ArrayList<>();
        // The results are a copy taken now, not Realm's live results, so writes made later do not
        // show up in them.
        for (Object o : store.all(type)) if (p == null || p.test(o)) found.add(dynamic ? new DynamicRealmObject(o) : o);
        return new RealmResults<>((List<E>) found);
    }

    public E findFirst() {
        RealmResults<E> r = findAll();
        return r.isEmpty() ? null : r.get(0);
    }
}

// Stand-in for Parceler's IdentityCollection under the name the generated wrappers use: ids of the objects already in a parcel.
package parcel.util;

import org.parceler.IdentityCollection;

public final class IdentityStore {
    private final IdentityCollection collection = new IdentityCollection();

    public boolean containsId(int id) {
        return collection.containsKey(id);
    }

    /** True while the object of this id is still being read. */
    public boolean isLoop(int id) {
        return collection.isReserved(id);
    }

    public Object getObject(int id) {
        return collection.get(id);
    }

    public int nextId() {
        return collection.reserve();
    }

    public void put(int id, Object object) {
        collection.put(id, object);
    }

    /** -1 when the object is not in the parcel yet. */
    public int getId(Object object) {
        return collection.getKey(object);
    }

    public int addObject(Object object) {
        return collection.put(object);
    }
}

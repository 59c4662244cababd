// Stand-in for the platform's registry of SDK services: it hands out the one signal service (ISvcService).
package platform.base.core.registry;

import tv.athena.service.api.ISvcService;

public final class ServiceRegistry {

    private static final ISvcService SVC_SERVICE = new ISvcService();

    private ServiceRegistry() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        return type == ISvcService.class ? (T) SVC_SERVICE : null;
    }
}

// Stand-in for the signal-service SDK: it keeps the app id and the transport (IService) the app configures.
package tv.athena.service.api;

import tv.athena.service.api.hide.IService;

public class ISvcService {
    public volatile long appId;
    public volatile IService service;

    public Config config() {
        return new Config();
    }

    public class Config {
        private long appId;
        private IService service;

        public Config setAppId(long appId) {
            this.appId = appId;
            return this;
        }

        public Config setIService(IService service) {
            this.service = service;
            return this;
        }

        public void apply() {
            ISvcService.this.appId = appId;
            ISvcService.this.service = service;
        }
    }
}

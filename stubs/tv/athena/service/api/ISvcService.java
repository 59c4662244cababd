// Stand-in for the signal-service SDK: it keeps the transport (IService) the app configures.
package tv.athena.service.api;

import tv.athena.service.api.hide.IService;

public class ISvcService {
    public volatile IService service;

    public Config config() {
        return new Config();
    }

    public class Config {
        private IService service;

        public Config setAppId(long appId) {
            return this;
        }

        public Config setIService(IService service) {
            this.service = service;
            return this;
        }

        public void apply() {
            ISvcService.this.service = service;
        }
    }
}

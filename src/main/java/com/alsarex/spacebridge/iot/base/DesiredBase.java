package com.alsarex.spacebridge.iot.base;

import java.util.IdentityHashMap;

/**
 * 平台下发的影子消息:
 * {"method":"reply","version":1,"payload":{"status":"success","content":{"errorcode":".."},"state":{"desired":{..}}}}
 */
public class DesiredBase {
    private String method;
    private long version;
    private PayLoadBean payload;

    public String getMethod() {
        return method;
    }

    public long getVersion() {
        return version;
    }

    public PayLoadBean getPayload() {
        return payload;
    }

    public static class PayLoadBean {
        private String status;
        private ContentBean content;
        private StateBean state;

        public String getStatus() {
            return status;
        }

        public ContentBean getContent() {
            return content;
        }

        public StateBean getState() {
            return state;
        }

        public static class ContentBean {
            private String errorcode;

            public String getErrorcode() {
                return errorcode;
            }
        }

        public static class StateBean {
            private IdentityHashMap<String, Object> desired;

            public IdentityHashMap<String, Object> getDesired() {
                return desired;
            }
        }
    }
}

package com.alsarex.spacebridge.iot.network.request;

import com.alsarex.spacebridge.iot.base.RequestBase;

public class Request_RandomId extends RequestBase {
}

// Stand-in for the svc SDK's session outlet type.
package com.dwsvc.outlet;

public class ISession {
}

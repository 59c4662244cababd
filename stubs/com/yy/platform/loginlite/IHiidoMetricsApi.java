// Stand-in for the login-lite SDK's hook for metrics reporting; the app adds nothing to it.
package com.yy.platform.loginlite;

public interface IHiidoMetricsApi {
}

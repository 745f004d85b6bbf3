package app.cloudflare;

/**
 * A host resolved through the Cloudflare proxy, as kept in SessionManager.hostMap. The request
 * code passes it along but reads nothing from it.
 */
public class CfResponse {
}

package events;

/**
 * Posted by VpnProfileControlActivity when the user refuses the VPN permission.
 */
public class VpnPermissionDeniedEvent {
}

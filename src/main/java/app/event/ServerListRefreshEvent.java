package app.event;

/**
 * Posted after a silent server-list refresh replaced the manager's lists.
 */
public class ServerListRefreshEvent {
}

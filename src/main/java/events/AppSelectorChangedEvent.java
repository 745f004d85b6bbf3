package events;

/**
 * Posted when the app selector screen closes, so the settings screen refreshes its app summary.
 */
public class AppSelectorChangedEvent {
}

package event;

/**
 * Posted when the report page is left with back.
 */
public class BackEvent {
}

/*
 * Keys for Archery's tracker cache; each one selects how its tracker is configured.
 */
package mini.archery;

public enum TrackerId {
	APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER
}

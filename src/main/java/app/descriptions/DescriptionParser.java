package app.descriptions;

/** Turns a service's error answers into readable descriptions. */
public interface DescriptionParser {
}

package transformations;

/** SKELETON */
public class BubbleTransformation {
}

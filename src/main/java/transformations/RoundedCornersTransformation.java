package transformations;

/** SKELETON */
public class RoundedCornersTransformation {

    public enum CornerType {
    }
}

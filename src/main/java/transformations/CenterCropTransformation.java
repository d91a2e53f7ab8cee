package transformations;

/** SKELETON */
public class CenterCropTransformation {
}

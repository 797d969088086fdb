package core;

public class SurfaceResult {
}

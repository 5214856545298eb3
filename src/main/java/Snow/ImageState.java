package Snow;

/** View state that a copied image starts from; it holds nothing of its own yet. */
class ImageState implements java.io.Serializable
{
    ImageState(ImageState other)
    {
    }
}

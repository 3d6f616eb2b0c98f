/*
 * Declares an empty public utility class with no fields or methods.
 */
package cool.likecrazy.at.Retrofit;

public class RetrofitUtil {

}

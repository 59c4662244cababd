// Stand-in for AndroidX recyclerview's DiffUtil (served only as an AAR): the item callback a list differ asks.
package androidx.recyclerview.widget;

public class DiffUtil {
    public abstract static class ItemCallback<T> {
        public abstract boolean areItemsTheSame(T oldItem, T newItem);

        public abstract boolean areContentsTheSame(T oldItem, T newItem);

        public Object getChangePayload(T oldItem, T newItem) {
            return null;
        }
    }
}

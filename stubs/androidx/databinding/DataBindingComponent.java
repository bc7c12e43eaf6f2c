// Stand-in for androidx.databinding.DataBindingComponent from the data binding runtime, which the
// registry does not serve. The app declares no binding adapters, so the component carries nothing.
package androidx.databinding;

public interface DataBindingComponent {
}

// Stand-in for the data binding runtime's DataBindingComponent (androidx.databinding): the component handed to mappers; nothing implements it here.
package androidx.databinding;

public interface DataBindingComponent {
}

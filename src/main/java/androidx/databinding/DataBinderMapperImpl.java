package androidx.databinding;

/**
 * The app's root mapper, which DataBindingUtil loads by name: it asks the module mappers and,
 * through collectDependencies, the mappers they list.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  public DataBinderMapperImpl() {
    addMapper(new com.calronix.core.DataBinderMapperImpl());
    addMapper(new com.calronix.lazy.third.DataBinderMapperImpl());
    addMapper(new com.calronix.umeng.DataBinderMapperImpl());
    addMapper(new net.calronix.lazy.resource.DataBinderMapperImpl());
    addMapper(new net.calronix.lazyext.DataBinderMapperImpl());
  }
}

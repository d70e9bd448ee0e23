/*
 * Pairs one subject with an opcode as a no-argument `is` callback. When invoke() runs, it casts
 * the subject for that opcode and returns the result of the matching static or factory call.
 * Examples are a pool or helper accessor, a polymorphic serializer, or a stored timestamp. Nothing
 * runs until invoke() is called, so callers can create the task early and evaluate it lazily.
 */
package unnamed;

import androidx.lifecycle.CoroutineLiveData;
import androidx.lifecycle.SavedStateHandlesProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.ViewModelStoreProvider;
import androidx.room.SharedSQLiteStatement;
import androidx.room.coroutines.AndroidSQLiteDriverConnectionPool;
import androidx.savedstate.SavedStateRegistryController;
import androidx.savedstate.SavedStateRegistryOwner;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;
import androidx.work.impl.WorkContinuationImpl;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.utils.PreferenceUtils;
import androidx.work.impl.utils.PruneWorkRunnableKt;

public final class LazyFactoryTask implements is {
  public final byte opcode;
  public final Object subject;

  public LazyFactoryTask(Object subject, byte opcode) {
    this.opcode = opcode;
    this.subject = subject;
  }

  @Override
  public final Object invoke() {
    byte opcode = this.opcode;
    Object subject = this.subject;
    // Opcodes 8 and 9 break out of the switch and return subject at the end; 8 returns it
    // unchanged.
    switch (opcode) {
      case 0:
        return AndroidSQLiteDriverConnectionPool.a((AndroidSQLiteDriverConnectionPool) subject);
      case 1:
        Object[] values1 = (Object[]) subject;

        // getClass() throws NullPointerException when the array is null, so s is never built from
        // a null array.
        values1.getClass();
        return new s(values1);
      case 2:
        return CoroutineLiveData.a((CoroutineLiveData) subject);
      case 3:
        return FrameworkSQLiteOpenHelper.a((FrameworkSQLiteOpenHelper) subject);
      case 4:
        ve0 serializersModule4 = (ve0) subject;

        // The descriptor is named "kotlinx.serialization.Polymorphic" and has no element
        // descriptors. Its builder closes over the same serializersModule4. It is then paired with
        // serializersModule4.a.
        zn0 descriptor4 = t01.j("kotlinx.serialization.Polymorphic", ue0.j, new xn0[0],
            new j(serializersModule4, (byte) 8));
        i30 baseClass4 = serializersModule4.a;

        return new nh(descriptor4, baseClass4);
      case 5:
        return PruneWorkRunnableKt.a((WorkDatabase) subject);
      case 6:
        return SavedStateHandlesProvider.a((ViewModelStoreOwner) subject);
      case 7:
        SavedStateRegistryController.Companion c = null;
        return c.a((SavedStateRegistryOwner) subject);
      case 8:
        break;
      case 9:
        zn0 descriptor2 = (zn0) subject;
        // Replaces subject with l81.q applied to the descriptor and its field i, and that value is
        // what gets returned.
        subject = l81.q(descriptor2, descriptor2.i);
        break;
      case 10:
        return SharedSQLiteStatement.a((SharedSQLiteStatement) subject);
      case 11:
        return ViewModelStoreProvider.a((ViewModelStoreProvider) subject);
      case 12:
        return WorkContinuationImpl.a((WorkContinuationImpl) subject);
      default:
        // Every opcode not matched above, 13 and higher included, lands here and returns the
        // timestamp boxed as a Long.
        PreferenceUtils preferenceUtils = (PreferenceUtils) subject;
        return preferenceUtils.getLastCancelAllTimeMillis();
    }
    return subject;
  }
}

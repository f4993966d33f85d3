// Stand-in for the ad SDK's database row base class; its columns are the subclass's @DataBaseNode fields.
package xyz.calretra.common.v2.persistent.db;

public abstract class IBaseDatabaseModel {
}

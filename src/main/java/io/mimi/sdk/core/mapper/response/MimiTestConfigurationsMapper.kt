/*
 * Turns the server's test configuration DTOs into the SDK's test type configuration model, keeping
 * only test types that parse into MimiTestType and pass a caller-supplied filter.
 * toTestTypeConfiguration drives it: it builds the supported MT and PTT entries from the
 * configuration list and picks a selected type from the selected string list. Only when nothing is
 * selected does it return the filtered configuration types as the order. Type names match
 * case-insensitively because they are upper-cased before the enum lookup; unknown names are logged
 * at debug level and dropped instead of failing the mapping.
 */
package io.mimi.sdk.core.mapper.response

import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.api.tests.AbsoluteVolumeSupportStatusDto
import io.mimi.sdk.core.api.tests.TestConfigurationDto
import io.mimi.sdk.core.api.tests.TestTypeConfigurationDto
import io.mimi.sdk.core.api.tests.TestTypeMetadataDto
import io.mimi.sdk.core.model.headphones.Headphone
import io.mimi.sdk.core.model.headphones.MimiHeadphoneMetadata
import io.mimi.sdk.core.model.host.MimiAbsoluteVolumeSupportStatus
import io.mimi.sdk.core.model.host.MimiBluetoothMetadata
import io.mimi.sdk.core.model.tests.MimiMtMetadata
import io.mimi.sdk.core.model.tests.MimiPttMetadata
import io.mimi.sdk.core.model.tests.MimiSupportedTestConfigurations
import io.mimi.sdk.core.model.tests.MimiTestConfiguration
import io.mimi.sdk.core.model.tests.MimiTestType
import io.mimi.sdk.core.model.tests.MimiTestTypeConfiguration

/**
 * Each slot holds the first configuration of that type, or null. The casts hold because
 * toTestConfiguration returns Mt for MT and Ptt for PTT, and a null result passes through the
 * nullable cast.
 */
internal fun List<TestConfigurationDto>.toSupportedTestConfigurations(
    testTypeFilter: (MimiTestType) -> Boolean
): MimiSupportedTestConfigurations =
    MimiSupportedTestConfigurations(
        mt = findTestConfiguration(MimiTestType.MT, testTypeFilter) as MimiTestConfiguration.Mt?,
        ptt = findTestConfiguration(MimiTestType.PTT, testTypeFilter) as MimiTestConfiguration.Ptt?
    )

/**
 * Mapping Rule: first item that does exist in MimiTestType enum and is allowed to be used depending on [testTypeFilter].
 */
private fun List<String>.selectFirstTestType(testTypeFilter: (MimiTestType) -> Boolean): MimiTestType? =
    mapNotNull { it.parseTestType() }.firstOrNull(testTypeFilter)

/**
 * Returns null without scanning when the filter rejects the type. Only the first DTO whose type
 * parses to testType is used, so if that one maps to null (PTT without metadata), later entries of
 * the same type are not tried.
 */
private fun List<TestConfigurationDto>.findTestConfiguration(
    testType: MimiTestType,
    testTypeFilter: (MimiTestType) -> Boolean
): MimiTestConfiguration? =
    if (testTypeFilter(testType)) {
        firstOrNull { it.testType.parseTestType() == testType }
            ?.toTestConfiguration()
    } else {
        null
    }

private fun String.parseTestType(): MimiTestType? =
    try {
        // valueOf needs the exact constant name, so "ptt" or "Ptt" both become PTT; any other name
        // throws and is caught below.
        MimiTestType.valueOf(this.uppercase())
    } catch (exception: Exception) {
        MimiLog("MimiTestConfigurationMapper").debug("Unrecognized test type when mapping from: $this", exception)
        null
    }

/**
 * @return `null` when [TestConfigurationDto.testType] doesn't exist in [MimiTestType]
 * or when no metadata is provided for PTT.
 */
private fun TestConfigurationDto.toTestConfiguration(): MimiTestConfiguration? {
    // Parsing again keeps this function usable on its own; an unknown name yields null here.
    val testType = testType.parseTestType() ?: return null
    return when (testType) {
        MimiTestType.MT -> MimiTestConfiguration.Mt(metadata = MimiMtMetadata())
        // A PTT entry without metadata yields null, so supported.ptt stays null even though the
        // server listed PTT.
        MimiTestType.PTT -> metadata?.let { MimiTestConfiguration.Ptt(metadata = it.toPttMetadata()) }
    }
}

/**
 * Missing headphone data becomes an empty id and the OTHER connection type, and an absent or
 * unrecognised Bluetooth status becomes UNKNOWN, so every field gets a value.
 */
private fun TestTypeMetadataDto.toPttMetadata(): MimiPttMetadata =
    MimiPttMetadata(
        headphone = MimiHeadphoneMetadata(
            id = headphone?.id ?: "",
            connectionType = headphone?.connectionType?.parseConnectionType() ?: Headphone.ConnectionType.OTHER
        ),
        bluetooth = MimiBluetoothMetadata(
            absoluteVolumeSupport = when (host?.bluetooth?.absoluteVolumeSupportStatus) {
                AbsoluteVolumeSupportStatusDto.SUPPORTED -> MimiAbsoluteVolumeSupportStatus.SUPPORTED
                AbsoluteVolumeSupportStatusDto.NOT_SUPPORTED -> MimiAbsoluteVolumeSupportStatus.NOT_SUPPORTED
                else -> MimiAbsoluteVolumeSupportStatus.UNKNOWN
            }
        )
    )

private fun String.parseConnectionType(): Headphone.ConnectionType? =
    try {
        Headphone.ConnectionType.valueOf(uppercase())
    } catch (exception: Exception) {
        MimiLog("MimiTestConfigurationMapper").debug("Unrecognized headphone connection type: $this", exception)
        null
    }

/**
 * Example: selected ["foo", "ptt", "mt"] with a filter rejecting PTT gives selected MT ("foo" is
 * dropped, PTT rejected) and an empty order; with an empty selected list, configurations typed
 * ["mt", "ptt"] and the same filter give selected null and order [MT].
 */
internal fun TestTypeConfigurationDto.toTestTypeConfiguration(
    allowedTestTypeFilter: (MimiTestType) -> Boolean
): MimiTestTypeConfiguration {
    val supportedConfigurations = configurations.toSupportedTestConfigurations(allowedTestTypeFilter)
    val selectedTestType = selected.selectFirstTestType(allowedTestTypeFilter)
    return MimiTestTypeConfiguration(
        supported = supportedConfigurations,
        selected = selectedTestType,
        // Requested configuration has no test type selected, we need to provide list of available test type we can use
        order = if (selectedTestType != null)
            emptyList()
        else {
            // Order follows the configuration list and repeats a type if the server sent it twice.
            configurations.filterTestTypes(allowedTestTypeFilter)
        }
    )
}

/**
 * Filters out types that cannot be parsed and then test types by predicate.
 */
private fun List<TestConfigurationDto>.filterTestTypes(testTypeFilter: (MimiTestType) -> Boolean): List<MimiTestType> =
    mapNotNull { it.testType.parseTestType() }
        .filter(testTypeFilter)

/*
 * Shared helpers that providers call to build their descriptions and results. act, f and trig wrap
 * the ActionSpec, FieldSpec and TriggerSpec constructors with defaults, so a provider spells out
 * only what differs. fail and ok build the ActionResult values that each invoke returns.
 */
package `fun`.harshit.keelassistant.flow.providers

import `fun`.harshit.keelassistant.flow.engine.ActionResult
import `fun`.harshit.keelassistant.flow.engine.ActionSpec
import `fun`.harshit.keelassistant.flow.engine.ExternalResult
import `fun`.harshit.keelassistant.flow.engine.FieldSpec
import `fun`.harshit.keelassistant.flow.engine.FieldType
import `fun`.harshit.keelassistant.flow.engine.Sensitivity
import `fun`.harshit.keelassistant.flow.engine.TriggerSpec

/** Builds an action description for a provider. */
fun act(
    name: String,
    label: String,
    description: String,
    sens: Sensitivity,
    fields: List<FieldSpec> = emptyList(),
    outputs: List<FieldSpec> = emptyList(),
    readOnly: Boolean = false,
    requires: List<String> = emptyList(),
): ActionSpec = ActionSpec(name, label, description, fields, outputs, sens, readOnly, requires)

/** Builds a field description; the label defaults to the field name. */
fun f(
    name: String,
    label: String = name,
    type: FieldType = FieldType.TEXT,
    required: Boolean = false,
    enumValues: List<String> = emptyList(),
    kind: String = "",
    secret: Boolean = false,
    sample: String = "",
    hint: String = "",
    default: String = "",
): FieldSpec = FieldSpec(name, label, type, required, enumValues, kind, secret, sample, hint, default)

/**
 * A failed result carries only its message; every other ActionResult field keeps its default.
 */
internal fun fail(message: String): ActionResult = ActionResult(false, message = message)

/**
 * The pairs become the output map; ok("Started") gives an empty map, and with duplicate keys the
 * last pair wins, as toMap does.
 */
internal fun ok(message: String = "", vararg vars: Pair<String, String>): ActionResult =
    ActionResult(true, vars.toMap(), message)

/**
 * Parsing is left entirely to ExternalResult.parseVars.
 */
fun parseVarsJson(json: String): Map<String, String> = ExternalResult.parseVars(json)

/** Builds a trigger description for a provider. */
fun trig(
    name: String,
    label: String,
    description: String = "",
    params: List<FieldSpec> = emptyList(),
    fields: List<FieldSpec> = emptyList(),
    listener: Boolean = false,
): TriggerSpec = TriggerSpec(name, label, description, params, fields, listener = listener)

package com.dorvetor.range.common.dial

import android.bluetooth.BluetoothProfile
import com.dorvetor.range.common.events.DialButtonPressedEvent
import com.dorvetor.range.common.events.DialTurnedEvent
import com.dorvetor.range.common.events.SilenceAckEvent
import com.dorvetor.range.common.events.TemperatureUpdatedEvent
import com.dorvetor.range.common.models.Alert.AlertTrigger
import com.dorvetor.range.common.util.RxEventBus
import com.dorvetor.range.host.DialStandIn
import com.dorvetor.range.host.Host
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The dial's protocol: what it reads from RX and the packets it writes to TX. */
@RunWith(RobolectricTestRunner::class)
class RangeDialTest {
    /**
     * Every event posted on the app bus, in order; the tests pick from it by type.
     */
    private val events = mutableListOf<Any>()
    private lateinit var host: Host
    private lateinit var standIn: DialStandIn
    private lateinit var dial: RangeDial

    @Before
    fun connect() {
        host = Host()
        // The bus and its subscription are in place before the dial is created and connected.
        RangeDialFactory.appBus = RxEventBus().also { it.events().subscribe { e -> events += e } }
        standIn = DialStandIn("RangeBlack-7")
        dial = RangeDialFactory.create(standIn.address, standIn.name)
        dial.connect(host.app)
        host.idle()
    }

    /**
     * Keeps the low 8 bits of each Int, so 0xFF becomes the byte -1.
     */
    private fun packet(vararg bytes: Int) = ByteArray(bytes.size) { bytes[it].toByte() }

    @Test
    fun temperaturesOfOneOrTwoProbesAndTheNoProbeMarker() {
        // The values are in hundredths of °C: 2350 is 23.50, and -32500 is the no-probe value,
        // which shows up as a disconnected probe.
        standIn.temperatures(2350, -32500)
        val (first, second) = events.filterIsInstance<TemperatureUpdatedEvent>().map { it.probe }
        assertTrue(first.connected)
        assertEquals(2350, first.temperature)
        assertFalse(second.connected)
        assertEquals(Probe.DISCONNECTED, second.temperature)

        // Negative readings are signed shorts; a T with one pair leaves probe B without one.
        standIn.send(packet('T'.code, 0xFF, 0x38))
        // 0xFF38 read as a signed big-endian short is -200, that is -2.00 °C.
        assertEquals(-200, dial.probes[0].temperature)
        assertFalse(dial.probes[1].connected)
    }

    @Test
    fun dialButtonAndSilenceAcknowledgementArePosted() {
        standIn.turn(3)
        standIn.pressButton()
        standIn.acknowledgeSilence()
        // single() also proves that exactly one DialTurnedEvent was posted for the one turn.
        assertEquals(3, events.filterIsInstance<DialTurnedEvent>().single().position)
        assertEquals(3, dial.dialPosition)
        assertTrue(events.any { it is DialButtonPressedEvent })
        assertTrue(events.any { it is SilenceAckEvent })
    }

    @Test
    fun alertPacketsNumberTheirBanksAndWrapAfterTwelve() {
        // The packet is 'P', the bank, the temperature ×100 as a big-endian short, then the
        // trigger code. For 65 °C that is 6500 = 0x1964, with 1 for Rising, and the first
        // automatic bank is 4.
        assertTrue(dial.setAlert(65, AlertTrigger.Rising))
        assertArrayEquals(packet('P'.code, 4, 0x19, 0x64, 1), standIn.written())
        // -10 °C gives -1000 = 0xFC18, and Falling is 2. An explicit bankId does not move the
        // automatic counter.
        dial.setAlert(-10, AlertTrigger.Falling, bankId = 9)
        assertArrayEquals(packet('P'.code, 9, 0xFC, 0x18, 2), standIn.written())
        // Eight automatic alerts take banks 5 through 12, since the explicit bank 9 skipped none.
        // The last is 50 °C = 5000 = 0x1388, with 3 for Bidirectional.
        repeat(8) { dial.setAlert(50, AlertTrigger.Bidirectional) }
        assertArrayEquals(packet('P'.code, 12, 0x13, 0x88, 3), standIn.written())
        dial.setAlert(50, AlertTrigger.Bidirectional)
        // Byte 1 is the bank: after 12, the counter wraps back to 4.
        assertEquals(4, standIn.written()!![1].toInt())
    }

    @Test
    fun clearingWritesAnUnsetAlertToEveryAutomaticBankAndLeavesTheCounter() {
        // Only the last write can be seen: bank 12 with a zero temperature and trigger code 0.
        dial.clearAlerts()
        assertArrayEquals(packet('P'.code, 12, 0, 0, 0), standIn.written())
        assertEquals(RangeDial.MIN_BANK, dial.currentBankId)
    }

    @Test
    fun silenceAndSleepAreOneByteCommands() {
        // Silencing sends the same letter 'a' that the dial uses to acknowledge a silence.
        dial.silence()
        assertArrayEquals(packet('a'.code), standIn.written())
        dial.sleep()
        assertArrayEquals(packet('s'.code), standIn.written())
    }

    @Test
    fun aDroppedDialWritesNothing() {
        // The shadow's latest-written array, possibly null. assertSame then shows that no new
        // write happened after the drop.
        val before = standIn.written()
        // Delivers STATE_DISCONNECTED at once to each GATT client of the dial that is not closed.
        standIn.drop()
        assertEquals(BluetoothProfile.STATE_DISCONNECTED, dial.connectionState)
        // setAlert reports failure with false when the dial is disconnected.
        assertFalse(dial.setAlert(65, AlertTrigger.Rising))
        assertSame(before, standIn.written())
    }

    @Test(expected = NoSuchElementException::class)
    fun aNameWithoutAKnownPrefixIsNoDial() {
        // "RangeBlack-" names a dial; "RangeGreen-" matches no known prefix, so byPrefix throws.
        RangeDial.byPrefix("RangeGreen-1")
    }
}

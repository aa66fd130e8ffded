/*
 * cardbuscpp.c - stand-in for the native library cardbuscpp of the VelnoTor PritaNo CardBus adapter (a
 * driver DLL for a card that is not here), as pritano/PritaNo.java declares and uses it: openHandle,
 * closeHandle, readIo8bitFixAddr, writeIo8bitFixAddr (the declared memory pair is never called and is left
 * out). I/O address 0 is the card's byte FIFO to and from the modules, the only address the program uses;
 * its bytes go to and come from the device stand-in's command port 127.0.0.1:1028 (see common.c).
 * A read waits up to READ_WAIT_MS and answers how many bytes arrived (0 if none).
 */
#define DRIVER_NAME "cardbuscpp"
#define DEVICE_KIND "PritaNo"
#include "common.c"

#define FIFO_ADDRESS 0

static jint check_address(JNIEnv *env, jint address, jobjectArray messages)
{
	char message[80];

	if (address == FIFO_ADDRESS)
		return 0;
	snprintf(message, sizeof message, "I/O address %d does not exist on the PritaNo card.", (int) address);
	set_error(env, messages, message, "PritaNo Bad Parameter", "cardbuscpp: the card has I/O address 0 only");
	return BAD_ADDRESS;
}

JNIEXPORT jint JNICALL Java_pritano_PritaNo_openHandle(JNIEnv *env, jclass cls, jint device_number, jobjectArray messages)
{
	return open_device(env, device_number, messages);
}

JNIEXPORT void JNICALL Java_pritano_PritaNo_closeHandle(JNIEnv *env, jclass cls)
{
	close_device();
}

JNIEXPORT jint JNICALL Java_pritano_PritaNo_readIo8bitFixAddr(JNIEnv *env, jclass cls, jint address, jint length, jbyteArray buffer, jobjectArray messages)
{
	jint status = check_address(env, address, messages);

	if (status < 0)
		return status;
	return read_commands(env, length, buffer, messages);
}

JNIEXPORT jint JNICALL Java_pritano_PritaNo_writeIo8bitFixAddr(JNIEnv *env, jclass cls, jint address, jint length, jbyteArray buffer, jobjectArray messages)
{
	jint status = check_address(env, address, messages);

	if (status < 0)
		return status;
	return write_commands(env, length, buffer, messages);
}
